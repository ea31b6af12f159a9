package com.fenritec.cim.intf;

/**
 * Generic popup action callback; the entity type depends on action_id.
 */
public interface PopActionClickListener {
    /**
     * action_id 动作
     * entity 附带的数据
     */
    void onActionClick(int action_id, Object entity);
}
