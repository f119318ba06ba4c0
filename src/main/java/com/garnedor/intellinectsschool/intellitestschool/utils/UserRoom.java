package com.garnedor.intellinectsschool.intellitestschool.utils;

/** A chat room a User may enter (User.chatRoomAuth). */
public class UserRoom {
}
