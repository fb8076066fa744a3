package ch.dorralia.dmi.dbis.cs108.Cursed_Ace;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client.ClientMain;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.server.ServerMain;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Main {

    // Logger
    static final Logger mainLog = LogManager.getLogger(Main.class);

    // Main menu
    public static void main(String[] args) {

        // In case of a wrong number of arguments
        if (args.length < 2 || args.length > 3) {
            mainLog.error("An incorrect argument has been entered.");
            mainLog.error("Either: client <Address of host>:<port> [<username>] or: server <port>");
            return;
        }

        // For the Client
        if (args[0].equals("client")) {
            try {
                // The address must contain a colon; without one hostAndPort[1] does not exist and the catch
                // below reports the usage.
                String[] hostAndPort = args[1].split(":");
                int port = Integer.parseInt(hostAndPort[1]);
                String name = "";
                if (args.length == 3) {
                    name = args[2];
                } else {
                    // A null name makes ClientMain fall back to the system user name.
                    name = null;
                }
                new ClientMain(hostAndPort[0], port, name);
            } catch (Exception e) {
                mainLog.error("Invalid entry of arguments");
                mainLog.error("Either: client <Address of host>:<port> [<username>] or: server <port>");
            }

            // For the Server
        }
        else if (args[0].equals("server")) {
            try {
                // A port that is not a number is caught and logged as an invalid port.
                int port = Integer.parseInt(args[1]);
                new ServerMain(port);
            } catch (Exception e) {
                mainLog.error("Invalid port");
            }
        }
    }
}
