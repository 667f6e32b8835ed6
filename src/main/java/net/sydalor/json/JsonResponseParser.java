/*
 * Turns a JSON string into an instance of targetClass with a new Gson per call, cast unchecked to
 * R.
 */
package net.sydalor.json;

import com.google.gson.Gson;
import net.sydalor.ExtraDataHolder;
import net.sydalor.ResponseParser;

public class JsonResponseParser<R extends ExtraDataHolder> implements ResponseParser<String,R>{
    public Class targetClass;
    public JsonResponseParser(Class classRef) {
        targetClass = classRef;
    }

    @Override
    public R parse(String s){
        Object result = new Gson().fromJson(s, targetClass);
        return (R)result;
    }


}
