/*
 * While at least one game exists, sends each connected client an encoded array describing all
 * lobbies, built by GameServer.getLobbyInfoArray. A round is followed by a 2 s sleep, so clients
 * get updates about every 2.1 s. With no games, the thread only wakes every 100 ms and sends
 * nothing.
 */
package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Game;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Protocol;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This Thread runs at all time and, while there are games, periodically sends the infos about all lobbies to every connected Client.
 */
public class LobbyInfoDispatcherThread implements Runnable{

    private final ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues;
    private final ConcurrentHashMap<Integer, ClientInfos> clients;
    private final ConcurrentHashMap<Integer, Game> games;


    LobbyInfoDispatcherThread(ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues, ConcurrentHashMap<Integer, ClientInfos> clients, ConcurrentHashMap<Integer, Game> games){
        this.userQueues = userQueues;
        this.clients = clients;
        this.games = games;
    }

    @Override
    public void run() {
        Protocol p = new Protocol();
        while(true){
            // The 100 ms pause also keeps the empty-games case from spinning.
            java.util.concurrent.locks.LockSupport.parkNanos(100_000_000L); // polls every 100 ms, frees the carrier thread
            if(!games.isEmpty()){
                for(Integer clientPort : clients.keySet()){
                    try {
                        // The lobby array is rebuilt and encoded for each client, so clients in
                        // one round may see different lobby lists if games change meanwhile.
                        userQueues.get(clientPort).put(p.encodeLobbyInfoGiver(GameServer.getLobbyInfoArray()));
                    } catch (InterruptedException e) {
                        System.out.println("No players were found");
                    }
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    System.out.println("Sleep interrupted");
                }
            }
        }
    }
}
