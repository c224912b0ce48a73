package com.almevio.vpn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Getters return the stored lists as they are, possibly null. The expandable adapter calls size()
 * without null checks, so pass empty lists instead of null.
 */
public class ServerGroups implements Serializable {

    private List<ServerBean> streamServers;
    private List<ServerBean> gameServers;
    private List<ServerBean> customServers;
    private List<ServerBean> regularServers;

    public List<ServerBean> getStreamServers() {
        return streamServers;
    }

    public List<ServerBean> getGameServers() {
        return gameServers;
    }

    public List<ServerBean> getCustomServers() {
        return customServers;
    }

    public List<ServerBean> getRegularServers() {
        return regularServers;
    }

    public void setStreamServers(List<ServerBean> streamServers) {
        this.streamServers = streamServers;
    }

    public void setGameServers(List<ServerBean> gameServers) {
        this.gameServers = gameServers;
    }

    public void setCustomServers(List<ServerBean> customServers) {
        this.customServers = customServers;
    }

    public void setRegularServers(List<ServerBean> regularServers) {
        this.regularServers = regularServers;
    }
}
