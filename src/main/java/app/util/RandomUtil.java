/*
 * Returns a uniformly chosen element of a string array, or null when the array is null or empty,
 * using a new Random per call.
 */
package app.util;

import java.util.Random;

/**

 * 随机工具类            
  
 */

public class RandomUtil
{


    /**
     * 随机从StringArray选取一个字符串
     */
    public static String pickRandom(String[] stringArray){
        if(stringArray==null || stringArray.length<=0){
            return null;
        }

        int randomPos = new Random().nextInt(stringArray.length);

        return stringArray[randomPos];
    }
}
