package com.fenritec.cim.entity.db;

/**
 * A friend request as sent in the add-friend notice. The notice only tells that the request list
 * changed: listeners reload it from the server and read nothing from this object.
 */
public class RsFriendRequestEntity {
}
