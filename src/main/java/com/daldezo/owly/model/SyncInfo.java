package com.daldezo.owly.model;

import java.io.Serializable;

/**
 * The background synchronization state kept with the settings.
 */
public class SyncInfo implements Serializable
{
}
