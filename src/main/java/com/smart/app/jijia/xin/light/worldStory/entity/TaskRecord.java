package com.smart.app.jijia.xin.light.worldStory.entity;

/**
 * The client's progress on the counted and timed tasks for one day (stored as "tasks_record").
 */
public class TaskRecord {
    private String curDate;
    private TaskInfo.HoriVCount horiVCount;
    private TaskInfo.HoriVTime horiVTime;
    private TaskInfo.VertVCount vertVCount;
    private TaskInfo.VertVTime vertVTime;
    private TaskInfo.NewsCount newsCount;
    private TaskInfo.NewsTime newsTime;

    public TaskRecord(String curDate) {
        this.curDate = curDate;
    }

    public String getCurDate() {
        return curDate;
    }

    public TaskInfo.HoriVCount getHoriVCount() {
        return horiVCount;
    }

    public void setHoriVCount(TaskInfo.HoriVCount horiVCount) {
        this.horiVCount = horiVCount;
    }

    public TaskInfo.HoriVTime getHoriVTime() {
        return horiVTime;
    }

    public void setHoriVTime(TaskInfo.HoriVTime horiVTime) {
        this.horiVTime = horiVTime;
    }

    public TaskInfo.VertVCount getVertVCount() {
        return vertVCount;
    }

    public void setVertVCount(TaskInfo.VertVCount vertVCount) {
        this.vertVCount = vertVCount;
    }

    public TaskInfo.VertVTime getVertVTime() {
        return vertVTime;
    }

    public void setVertVTime(TaskInfo.VertVTime vertVTime) {
        this.vertVTime = vertVTime;
    }

    public TaskInfo.NewsCount getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(TaskInfo.NewsCount newsCount) {
        this.newsCount = newsCount;
    }

    public TaskInfo.NewsTime getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(TaskInfo.NewsTime newsTime) {
        this.newsTime = newsTime;
    }
}
