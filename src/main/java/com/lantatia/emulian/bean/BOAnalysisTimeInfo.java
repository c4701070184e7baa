/*
 * A named integer value for one time item in the call analysis.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;

/**
 * @describe 呼叫分析 -- 时间项
 */
public class BOAnalysisTimeInfo implements Serializable {
    public String name;
    public int value;

    /**
     * With this constructor, value keeps its default of 0.
     */
    public BOAnalysisTimeInfo(String name){
        this.name = name;
    }

    public BOAnalysisTimeInfo(String name, int value){
        this.name = name;
        this.value = value;
    }
}
