package com.lanbero.gamesdk.common.network.model;

/**
 * How a request's parameters are sent.
 */
public enum BodyType {
    /** As a form: key=value pairs. */
    FORM
}
