/*
 * Checks a real socket round trip. The client connects to a local server socket, sends its name,
 * registers itself in ClientContext and answers a ping.
 */
package client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class WizardClientTest {

    @Test
    void connectsSendsItsNameAndAnswersAPing() throws Exception {
        // Port 0 lets the system pick a free port.
        try (ServerSocket server = new ServerSocket(0)) {
            WizardClient client = new WizardClient();
            // connect succeeds before accept because the pending connection waits in the server
            // socket's backlog.
            client.connect("localhost", server.getLocalPort(), "Alice");
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                assertEquals("!NAME;Alice;", in.readLine());
                assertSame(client, ClientContext.getClient());

                long before = System.currentTimeMillis();
                // The leading blank line must be skipped without stopping the reader, so the ping
                // after it is still answered.
                out.write("\n!PING;;\n");
                out.flush();
                assertEquals("!PONG;PONG;", in.readLine());
                assertTrue(client.lastPingReceived >= before);
            } finally {
                client.close();
            }
        }
    }
}
