/*
 * Roughly every five seconds, puts the encoded leaderboard on the outgoing queue of each connected
 * client, using the server's shared client and queue maps and its one leaderboard manager. A round
 * in which the board has no entries sends nothing.
 */
package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.protocol.Protocol;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This thread sends out the LeaderBoards to connected clients in order to have them up to date.
 */
public class LeaderboardInfoThread implements Runnable{

    private final ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues;
    private final ConcurrentHashMap<Integer, ClientInfos> clients;
    private final LeaderBoardManager leaderBoardManager;


    LeaderboardInfoThread(ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues, ConcurrentHashMap<Integer, ClientInfos> clients, LeaderBoardManager leaderBoardManager){
        this.userQueues = userQueues;
        this.clients = clients;
        this.leaderBoardManager = leaderBoardManager;
    }

    @Override
    public void run() {
        Protocol p = new Protocol();
        while(true){
            // The keys of clients are the same client ports that key userQueues, and iterating a
            // ConcurrentHashMap key set does not throw when clients connect or disconnect during
            // the loop.
            for(Integer clientPort : clients.keySet()){
                try {
                    // With an empty board no message is queued, so clients keep their last
                    // leaderboard.
                    if(!leaderBoardManager.getBoard().isEmpty()){
                        userQueues.get(clientPort).put(p.encodeLeaderBoard(leaderBoardManager.getBoard()));
                    }
                } catch (InterruptedException e) {
                    System.out.println("No players were found");
                }
            }
            try {
                // This 5000 ms pause sets the interval between rounds.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                System.out.println("Sleep interrupted");
            }
        }
    }
}
