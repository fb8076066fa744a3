package server;

import java.io.IOException;

import protocol.WizardCommand;

public class SendPingThread implements Runnable{
    WizardClientThread clientThread;

    SendPingThread(WizardClientThread clientThread){
        this.clientThread = clientThread;
    }

    @Override
    public void run(){
        clientThread.lastPingSend = System.currentTimeMillis();         // Initialisiere Zeit des letzten Ping-Versands nach Verbindungsaufbau
        clientThread.lastPongReceived = System.currentTimeMillis();     // Initialisiere Zeit des letzten Pong-Empfangs nach Verbindungsaufbau
        while (clientThread.connected) {
            long now = System.currentTimeMillis();
            if (clientThread.lastPongReceived < now - 30000) {      // letzter Pong 30 Sekunden her: beende Thread und Verbindung!
                System.out.println("No pong received in 30 seconds from client " + clientThread.id);
                clientThread.disconnect(); // Disconnect the client
                break;
            }
            if (clientThread.lastPingSend < now - 5000) {           // wenn aktuelle Zeit minus lastPing mehr als 5s -> Ping an Client verschicken
                WizardCommand sendPing = new WizardCommand(WizardCommand.Command.PING, "");               
                clientThread.lastPingSend = now;
                    try {
                        sendPing.send(clientThread.out);
                    } catch(IOException e) {
                        System.err.println("Ping failed for client " + clientThread.id + ": " + e.getMessage());
                        clientThread.disconnect();
                        break;
                    }
            }
            try {
                Thread.sleep(500); // nach 500ms erneut pruefen
            } catch (InterruptedException e) {
                // continue loop
            }
        }
    }
}
