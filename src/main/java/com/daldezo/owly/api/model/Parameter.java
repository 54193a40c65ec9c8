package com.daldezo.owly.api.model;

/**
 * A request parameter, by name and value, as it goes into a request's OAuth signature. A null
 * value means the parameter is not sent.
 */
public class Parameter
{
    public final String name;
    public final String value;

    public Parameter(final String name, final String value)
    {
        this.name = name;
        this.value = value;
    }

    public boolean hasValue()
    {
        return (value != null);
    }
}
