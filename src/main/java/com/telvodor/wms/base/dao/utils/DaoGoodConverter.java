package com.telvodor.wms.base.dao.utils;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.base.bean.Position;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores each Position as JSON followed by "~", so two positions become "{...}~{...}~".
 */
public class DaoGoodConverter implements PropertyConverter<ArrayList<Position>, String> {
    @Override
    public ArrayList<Position> convertToEntityProperty(String databaseValue) {
        if(databaseValue == null){
            return null;
        }
        // String.split drops trailing empty strings, so the final "~" adds no extra element.
        String[] strings = databaseValue.split("~");
        ArrayList<Position> positions = new ArrayList<>();
        for(String p : strings){
            Position position = JSON.parseObject(p,Position.class);
            positions.add(position);
        }
        return positions;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<Position> entityProperty) {
        if(entityProperty == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Position p : entityProperty){
            sb.append(JSON.toJSONString(p));
            sb.append("~");
        }
        return sb.toString();
    }
}
