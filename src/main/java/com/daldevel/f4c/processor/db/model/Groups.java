package com.daldevel.f4c.processor.db.model;

import org.litepal.crud.DataSupport;

/**
 * A cached group row (LitePal table "groups"); the cache only clears it.
 */
public class Groups extends DataSupport {
}
