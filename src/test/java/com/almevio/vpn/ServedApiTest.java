package com.almevio.vpn;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import apiserver.ApiServer;

/**
 * Base of the tests whose app starts against the API stand-in: it is in place before
 * BaseApplication starts, for the whole class.
 */
public abstract class ServedApiTest {
    protected static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = ApiServer.start();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }
}
