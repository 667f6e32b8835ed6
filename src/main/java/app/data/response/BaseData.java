package app.data.response;

/**
 * 数据基类
 * <p>
 * 所有数据实体的基类
 * </p>
 */
public class BaseData {

    /**
     * Shared by every subclass and null unless set.
     */
    public String name;
}
