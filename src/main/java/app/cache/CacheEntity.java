/*
 * Serializable record for one cache item, holding its key, the OkHttp response headers, the data,
 * an expired flag and localExpire, the expiry time.
 */
package app.cache;

import okhttp3.Headers;

import java.io.Serializable;

/*缓存实体*/
public class CacheEntity<T> implements Serializable
{
    public String key;//存的key
    
    public Headers responseHeaders;
    public T data;//存的数据
    public boolean expired;
    public long localExpire;//缓存过期的时间
    
    /**
     * The expired flag is left out of this string.
     */
    @Override
    public String toString()
    {
        return new StringBuilder("CacheEntity{key='").append(key).append('\'').append(", responseHeaders=").append(responseHeaders)
                   .append(", data=").append(data).append(", localExpire=").append(localExpire).append('}').toString();
    }
}
