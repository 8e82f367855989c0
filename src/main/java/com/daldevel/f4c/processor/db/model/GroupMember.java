package com.daldevel.f4c.processor.db.model;

import org.litepal.crud.DataSupport;

/**
 * A cached group member row (LitePal table "groupmember"); the cache only clears it.
 */
public class GroupMember extends DataSupport {
}
