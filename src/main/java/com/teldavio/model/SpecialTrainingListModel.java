/*
 * BaseModel subclass whose data field holds the training entries described by the sample comment
 * below, each mapped to one SpecialTrainingListData object.
 */
package com.teldavio.model;

import java.util.List;

public class SpecialTrainingListModel extends BaseModel{

    /**
     * "data":[{
     *            "tID":"3",
     *            "name":"常用成语拼音查错-3",
     *            "type":"A",           //题型ID
     *            "generate":"A-1",   //组题规则ID 可用于提交获取试题时使用
     *            "questions":25          //试题数量
     *        },]
     *
     */

    private List<SpecialTrainingListData> data;

    public List<SpecialTrainingListData> getData() {
        return data;
    }

    public void setData(List<SpecialTrainingListData> data) {
        this.data = data;
    }
}
