package com.zendetix.photograph.translate.entity;

/**
 * Posted through EventBus after login, registration and logout, so screens showing the account
 * (MineFragment) read UserManager again.
 */
public class UserEvent {
}
