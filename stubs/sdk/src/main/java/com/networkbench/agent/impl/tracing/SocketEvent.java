// Stand-in for the APM agent's socket event: a plain holder of one socket call's facts.
package com.networkbench.agent.impl.tracing;

public class SocketEvent {

    private String host;
    private int fd;
    private int socketType;
    private int errorNumber;
    private double startTime;
    private double endTime;
    private int timeElapsed;

    public SocketEvent(String host, int fd, int socketType, int errorNumber, double startTime, double endTime) {
        this.host = host;
        this.fd = fd;
        this.socketType = socketType;
        this.errorNumber = errorNumber;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getHost() {
        return host;
    }

    public int getFd() {
        return fd;
    }

    public int getSocketType() {
        return socketType;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public int getTimeElapsed() {
        return timeElapsed;
    }

    public void setTimeElapsed(int timeElapsed) {
        this.timeElapsed = timeElapsed;
    }

    @Override
    public String toString() {
        return "SocketEvent{host=" + host + ", fd=" + fd + ", type=" + socketType + ", error=" + errorNumber
                + ", start=" + startTime + ", end=" + endTime + ", elapsed=" + timeElapsed + "}";
    }
}
