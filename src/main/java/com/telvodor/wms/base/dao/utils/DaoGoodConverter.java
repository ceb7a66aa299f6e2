package com.telvodor.wms.base.dao.utils;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores each detail DaoGoods as JSON followed by "~", so two details become "{...}~{...}~".
 */
public class DaoGoodConverter implements PropertyConverter<ArrayList<DaoGoods>, String> {
    @Override
    public ArrayList<DaoGoods> convertToEntityProperty(String databaseValue) {
        if(databaseValue == null){
            return null;
        }
        // String.split drops trailing empty strings, so the final "~" adds no extra element.
        String[] strings = databaseValue.split("~");
        ArrayList<DaoGoods> positions = new ArrayList<>();
        for(String p : strings){
            if(p.isEmpty()){
                continue;
            }
            DaoGoods position = JSON.parseObject(p,DaoGoods.class);
            positions.add(position);
        }
        return positions;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<DaoGoods> entityProperty) {
        if(entityProperty == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (DaoGoods p : entityProperty){
            // A "~" can only appear inside JSON strings, so write it as a JSON unicode escape.
            sb.append(JSON.toJSONString(p).replace("~", "\\u007e"));
            sb.append("~");
        }
        return sb.toString();
    }
}
