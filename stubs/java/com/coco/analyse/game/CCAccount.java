package com.coco.analyse.game;

import android.util.Log;

/**
 * Stand-in for the maker's analytics game account: holds the account fields, logs the account
 * under "CCAccount" at accountLogin and again at every setter call after it.
 */
public class CCAccount {

    private static final String TAG = "CCAccount";

    private final String id;
    private String type = null;
    private int level = 0;
    private String name = null;
    private String server = null;
    private boolean loggedIn = false;

    private CCAccount(String id) {
        this.id = id;
    }

    public static CCAccount createAccount(String accountId) {
        return new CCAccount(accountId);
    }

    public static void accountLogin(CCAccount account) {
        if (account == null) {
            Log.w(TAG, "accountLogin without an account");
            return;
        }
        synchronized (account) {
            account.loggedIn = true;
            Log.d(TAG, "login " + account);
        }
    }

    public synchronized void setAccountType(String type) {
        this.type = type;
        changed("type");
    }

    public synchronized void setLevel(int level) {
        this.level = level;
        changed("level");
    }

    public synchronized void setName(String name) {
        this.name = name;
        changed("name");
    }

    public synchronized void setGameServer(String server) {
        this.server = server;
        changed("server");
    }

    private void changed(String field) {
        if (loggedIn) {
            Log.d(TAG, "update " + field + " " + this);
        }
    }

    @Override
    public synchronized String toString() {
        return "CCAccount{id=" + id + ", type=" + type + ", level=" + level
                + ", name=" + name + ", server=" + server + "}";
    }
}
