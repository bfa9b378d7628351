/*
 * Names the topic kinds as the constants of one enum.
 */
package com.teldavio.utils;

/**
 * 描述: 题型
 */
public class TopicType {

    public enum TOPCITYPE {
        DCT, XZT, DXZT, XCTK, PXT, WCJZ, KTZJ, XDW
    }
}
