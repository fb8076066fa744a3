package ch.dorralia.dmi.dbis.cs108.example.protocol;

/**
 * A chat message as the server routes it: recipient is ALL, a lobby id or a nickname.
 */
public class ChatContent {

    private final String recipient;
    public final String sender;
    private final String message;

    public ChatContent(String recipient, String sender, String message) {
        this.recipient = recipient;
        this.sender = sender;
        this.message = message;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return "recipient;sender;message", the fields of a CHAT line after its type
     */
    @Override
    public String toString() {
        return recipient + ";" + sender + ";" + message;
    }
}
