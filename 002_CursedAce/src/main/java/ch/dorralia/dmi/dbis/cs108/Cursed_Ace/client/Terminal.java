package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Terminal was created for debugging purposes
 * It might not work on all interfaces
 * The user can input commands via the terminal
 */
public class Terminal implements Runnable{

    /** Logger for the terminal */
    static final Logger terminalLog = LogManager.getLogger(Terminal.class);

    /**The protocol command*/
    Protocol command;

    /**
     * Reads the inputs of the terminal and forwards it to another method
     */
    public void run(){

        // new BufferedReader
        BufferedReader bufferedReader;
        // This second reader on System.in shares standard input with the one ClientMain creates.
        bufferedReader = new BufferedReader(new InputStreamReader(System.in));

        // In case of a read error the client exits
        while (true){
            try {
                String msg;

                // reads the input
                msg = bufferedReader.readLine();

                // At end of input readLine returns null: no more commands can come, so the terminal
                // stops reading.
                if (msg == null) return;
                sendCommand(msg);

            } catch (IOException e){
                terminalLog.error("Invalid input, you need a space in between.");
                System.exit(0);

            }
        }
    }

    /**
     * Sends a command and Message to the server
     * @param data The message / argument of the command
     */
    private void sendCommand(String data) {

        try {
            if (data.contains(" ")) { // It the data contains a argument it will be split up and send to the server
                // The limit of 2 keeps any further spaces inside the argument, so "chat hi there"
                // sends "hi there".
                String[] commands = data.split(" ", 2); // split at the first space into command and argument
                // The first word must match a Protocol name in any case; otherwise valueOf throws
                // and "Wrong input" is logged.
                this.command = Protocol.valueOf(commands[0].toUpperCase());

                // Send to server
                ClientMain.clientThread.sendMessage(command, commands[1]);
            } else { // If it does not contain a argument it will only send the command

                this.command = Protocol.valueOf(data.toUpperCase());

                // send to server
                ClientMain.clientThread.sendMessage(this.command, "");
            }

        } catch (Exception e){
            terminalLog.error("Wrong input");

        }

    }

}
