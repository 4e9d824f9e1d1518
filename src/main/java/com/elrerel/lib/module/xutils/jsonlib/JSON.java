/*
 * Wraps fastjson so that reading never throws: blank or malformed text yields null, while writing
 * passes straight through.
 */
package com.elrerel.lib.module.xutils.jsonlib;

import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Type;

/**
 * JSON 工具 (fastjson)
 * parse answers null for empty or malformed text, so callers check the result.
 */
public class JSON {

    public static <T> T parse(String text, Class<T> clazz) {
        // The cast selects the Type overload; without it this call would resolve to itself and
        // recurse forever.
        return parse(text, (Type) clazz);
    }

    public static <T> T parse(String text, Type type) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return com.alibaba.fastjson.JSON.parseObject(text, type, Feature.SupportNonPublicField);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
