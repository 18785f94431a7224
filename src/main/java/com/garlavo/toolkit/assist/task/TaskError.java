package com.garlavo.toolkit.assist.task;

/**
 * Why a task's background work failed.
 */
public enum TaskError {
    /** The data does not exist (NotFoundException). */
    DATA_NOT_FOUND,
    /** The data could not be fetched (ConnectionException). */
    CONNECTION_ERROR,
    /** The data could not be parsed (ParserException). */
    DATA_PARSE_ERROR,
    /** Any other failure. */
    UNKNOWN_ERROR
}
