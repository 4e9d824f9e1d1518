package app.http;

import org.json.JSONObject;

/**
 * JSON 数据解析器接口，用于将 JSONObject 转换为指定的数据模型。
 * <p>
 * 应用可根据返回结构，实现该接口，把 JSON 转换成 Java 对象。
 *
 * @param <T> 解析后的目标数据类型
 */
public interface JsonParser<T> {
    /**
     * 解析 JSON 数据并返回结果对象。
     *
     * @param json 原始 JSON 响应数据
     * @return 解析后的对象
     */
    T parse(JSONObject json);
}
