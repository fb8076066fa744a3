package ch.dorralia.dmi.dbis.cs108.example;

/**
 * Represents chat content for sending messages in the GUI.
 * <p>
 * This class holds the sender, receiver, and message content for sending messages in
 * a chat system. It also provides a method for formatting the message before sending.
 *
 */
public class GuiChatContent {
    private String recipient;
    private String message;
    private String sender;

    /**
     * Constructs a GuiChatContent object with the specified sender, message, and receiver.
     *
     * @param recipient The recipient to send the message to (ALL to send to everyone).
     * @param message    The message content.
     * @param sender     The sender of the message.
     */
    public GuiChatContent(String recipient, String message, String sender) {
        this.recipient = recipient;
        // A null message becomes an empty string so formatting never prints "null"; recipient and
        // sender are kept as given, and getFormattedMessage calls methods on both.
        this.message = (message != null) ? message : "";
        this.sender = sender;
    }

    /**
     * Returns the receiver recipient.
     *
     * @return The receiver recipient.
     */
    public String getRecipient() {
        return recipient;
    }

    /**
     * Returns the message content.
     *
     * @return The message content.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the nickname for the receiver.
     *
     * @param nickname The new nickname.
     */
    public void setRecipient(String nickname) {
        this.recipient = nickname;
    }

    /**
     * Sets the message content.
     *
     * @param message The new message content.
     */
    public void setMessage(String message) {
        // Unlike the constructor, this setter keeps a null message as null.
        this.message = message;
    }

    /**
     * Formats the message for display.
     * <p>
     * The message is formatted based on the receiver and sender. If the receiver is "ALL",
     * the message is prefixed with "[ALL]". If the sender is the provided sender, the message
     * is prefixed with "Me:". The formatted message is returned.
     *
     * @param senderUser The sender user.
     * @return The formatted message.
     */
    public String getFormattedMessage(String senderUser) {
        // Lobby chat goes to "LOBBY<id>"; a nickname that merely contains LOBBY is a private
        // recipient.
        if (recipient.matches("LOBBY\\d+")) {
            if (sender.equals(senderUser))
                return "[LOBBY] Me: " + message;
            else
                return "[LOBBY] " + sender + ": " + message;
        } else if (recipient.equals("ALL")) {
            if (sender.equals(senderUser))
                return "[ALL] Me: " + message;
            else
                return "[ALL] " + sender + ": " + message;
        } else {
            // Anything that is neither lobby nor ALL is a private message, so it reads "To X" for
            // the sender and "whispered" for everyone else.
            if (sender.equals(senderUser))
                return "To " + recipient + ": " + message;
            else
                return sender + " whispered: " + message;
        }
    }

    @Override
    public String toString() {
        // Fields are joined with semicolons; the message comes last and is read back as the rest
        // of the line, so it may contain semicolons itself.
        return recipient + ";" + sender + ";" + message;
    }
}
