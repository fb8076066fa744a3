package ch.dorralia.dmi.dbis.cs108.example.protocol;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Represents an address with a host and a port.
 */
public class Address {
    Integer port;
    String host;

    /**
     * Constructs an Address with the specified host and port.
     * 
     * @param host The host of the address.
     * @param port The port of the address.
     */
    public Address(String host, Integer port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Constructs an Address with the specified port and finds the local IP address.
     * 
     * @param port The port of the address.
     * @throws UnknownHostException If the local host name could not be resolved into an IP address.
     * @throws SocketException If an I/O error occurs when creating the socket.
     */
    public Address(Integer port) throws UnknownHostException, SocketException {
        this.port = port;
        this.host = findLocalIpAddress();

        // Log the IP address
        System.out.println("Server is running on IP: " + host);
    }

    /**
     * Finds the local IP address of the machine.
     * 
     * @return The local IP address.
     * @throws SocketException If an I/O error occurs when creating the socket.
     */
    private static String findLocalIpAddress() throws SocketException {
        // Interfaces are visited in the order the platform lists them, so on multi-homed hosts the
        // first up, non-loopback IPv4 address wins.
        for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (iface.isLoopback() || !iface.isUp())
                continue;

            for (InetAddress addr : Collections.list(iface.getInetAddresses())) {
                // IPv6 addresses are skipped, so a host that has only IPv6 falls back to loopback.
                if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                    return addr.getHostAddress();
                }
            }
        }
        return "127.0.0.1"; // fallback to localhost if no non-loopback address found
    }

    /**
     * Gets the host of the address.
     * 
     * @return The host of the address.
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets the port of the address.
     * 
     * @return The port of the address.
     */
    public Integer getPort() {
        return port;
    }

    /**
     * Parses an address string into an Address object.
     * 
     * @param address The address string to parse.
     * @return The parsed Address object.
     * @throws UnknownHostException If the local host name could not be resolved into an IP address.
     * @throws SocketException If an I/O error occurs when creating the socket.
     * @throws IllegalArgumentException If the address string is invalid.
     */
    public static Address parseAddress(String address) throws UnknownHostException, SocketException {
        // "8080" binds to the discovered local address, while "host:8080" uses the given host. An
        // IPv6 literal holds extra colons and is rejected.
        String[] parts = address.split(":");
        if (parts.length == 1) {
            // A non-numeric port throws NumberFormatException here, not IllegalArgumentException
            // from the else branch.
            return new Address(Integer.parseInt(parts[0]));
        } else if (parts.length == 2) {
            return new Address(parts[0], Integer.parseInt(parts[1]));
        } else {
            throw new IllegalArgumentException("Invalid address: " + address);
        }
    }
}
