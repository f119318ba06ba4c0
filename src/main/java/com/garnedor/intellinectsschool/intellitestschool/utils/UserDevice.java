package com.garnedor.intellinectsschool.intellitestschool.utils;

/** A device a User has registered (User.userRegisteredDevice). */
public class UserDevice {
}
