/*
 * Checked exception with a fixed message signalling that the Cim connection has closed.
 */
package com.fenritec.cim.exception;

/**
 * Cim连接已断开异常
 */
public class CimCloseException extends Exception{

    public CimCloseException(){
        super("Cim已断开连接");
    }
}
