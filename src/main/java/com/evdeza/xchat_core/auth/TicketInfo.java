/*
 * Lombok holder; tickets is a list of nested Ticket entries, each with its own expires_in and
 * type, and stays null when the JSON lacks it.
 */
package com.evdeza.xchat_core.auth;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * /oauth/ticket 返回的票据，业务接口用第一个 ticket
 */
@Data
public class TicketInfo implements Serializable {
    private long uid;
    private String issue_type;
    private List<Ticket> tickets;

    @Data
    public static class Ticket implements Serializable {
        private String ticket;
        private long expires_in;
        private String type;
    }
}
