package com.solmera.owl.entity;

/**
 * The reply to accepting or ignoring a friend request.
 */
public class FriendReqAcceptEntity extends BaseEntity {
}
