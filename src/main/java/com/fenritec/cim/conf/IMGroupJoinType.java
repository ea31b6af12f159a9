/*
 * Group-join codes 1 to 12 in one enum, each with a label. Each code can be mapped back to its
 * constant with idOf.
 */
package com.fenritec.cim.conf;

public enum IMGroupJoinType {
    GROUP_JOIN_TYPE_JOIN(1, "直接加入"),
    GROUP_JOIN_TYPE_APPLY(2, "申请加入"),
    /**
     * GROUP_JOIN_TYPE_REJECT (id 3) and REJECT (id 10) are separate codes with different labels. A
     * lookup by id never confuses them.
     */
    GROUP_JOIN_TYPE_REJECT(3, "禁止加入"),
    JOIN(4, "加入成功"),
    EXIST(5,"已在群聊内"),
    APPLY(6,"已提交申请"),
    FAIL(7,"申请失败"),
    PADDING(8,"等待处理"),
    ACCEPT(9,"通过"),
    REJECT(10,"拒绝加入"),
    JUDGE_FAIL(11,"处理加群申请错误"),
    ACCEPT_ALL(12,"批量通过所有同一个群的加群申请"),
    ;


    public short id;
    public String name;

    IMGroupJoinType(short id, String name) {
        this.id = id;
        this.name = name;
    }

    IMGroupJoinType(int id, String name) {
        this.id = (short) id;
        this.name = name;
    }

    /**
     * A linear scan over all twelve constants. For example, idOf(9) returns ACCEPT, and idOf(0) or
     * idOf(13) returns null.
     */
    public static IMGroupJoinType idOf(int id) {
        IMGroupJoinType[] typeEnums = IMGroupJoinType.class.getEnumConstants();
        for (int i = 0; i < typeEnums.length; i++) {
            IMGroupJoinType typeEnum = typeEnums[i];
            if (id == typeEnum.id) {
                return typeEnum;
            }
        }
        return null;
    }


}
