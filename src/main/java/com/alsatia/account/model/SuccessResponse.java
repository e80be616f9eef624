package com.alsatia.account.model;

/**
 * A reply that only tells of success.
 */
public class SuccessResponse {
}
