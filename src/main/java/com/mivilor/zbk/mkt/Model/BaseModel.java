/*
 * Serializable base model that carries an error marker, which starts as "0", and a head URL
 * string, both exposed through plain getters and setters for subclasses.
 */
package com.mivilor.zbk.mkt.Model;

import java.io.Serializable;

/**
 * 
 * 操作基类
 */
@SuppressWarnings("serial")
public class BaseModel implements Serializable {
    /**
     * 
     * 错误标记
     */
    private String err = "0";

    /**
     * 
     * 全图路径
     */
    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

}
