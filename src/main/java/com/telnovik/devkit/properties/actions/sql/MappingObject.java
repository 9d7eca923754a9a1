/*
 * Pairs one SqlItem with one DevField; both stay null until assigned.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.devkit.DevField;

import java.io.Serializable;

public class MappingObject implements Serializable
    {

    public SqlItem
        sqlItem = null;
    public DevField
        beeField = null;

    }
