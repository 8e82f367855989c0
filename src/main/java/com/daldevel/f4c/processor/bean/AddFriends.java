/*
 * Plain Lombok holder: @Data generates accessors, equals, hashCode and toString for its three
 * string fields.
 */
package com.daldevel.f4c.processor.bean;

import lombok.Data;

/**
 * One user to befriend in a batch request.
 */
@Data
public class AddFriends {
    private String friend_from;
    private String rc_id;
    private String rc_token;
}
