/*
 * Serializable container that sorts servers into four lists: free, game, streaming and VIP. Each
 * list starts null and is stored and returned as a whole by reference, so changes the caller makes
 * to a list it passed in later show through the matching getter.
 */
package com.almevio.vpn.bean;

import java.io.Serializable;
import java.util.List;

public class ServerGroups implements Serializable {

    private List<ServerBean> freeServers;
    private List<ServerBean> gameServers;
    private List<ServerBean> streamServers;
    private List<ServerBean> vipServers;

    public List<ServerBean> getFreeServers() {
        return freeServers;
    }

    public List<ServerBean> getGameServers() {
        return gameServers;
    }

    public List<ServerBean> getStreamServers() {
        return streamServers;
    }

    public List<ServerBean> getVipServers() {
        return vipServers;
    }

    public void setFreeServers(List<ServerBean> freeServers) {
        this.freeServers = freeServers;
    }

    public void setGameServers(List<ServerBean> gameServers) {
        this.gameServers = gameServers;
    }

    public void setStreamServers(List<ServerBean> streamServers) {
        this.streamServers = streamServers;
    }

    public void setVipServers(List<ServerBean> vipServers) {
        this.vipServers = vipServers;
    }
}
