package com.solvonix.kvc;

/**
 * The server's reply to a post (event or head of institute message): a status and a message to
 * show.
 */
public class ServerResponseForAddEvent {
    /**
     * Read only: nothing in this class sets these fields.
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
