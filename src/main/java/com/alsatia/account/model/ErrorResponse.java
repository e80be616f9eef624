package com.alsatia.account.model;

/**
 * The server's error reply: getMessage() reads its "Message".
 */
public class ErrorResponse extends com.alsatia.model.ErrorResponse {
}
