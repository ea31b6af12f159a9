package com.fenritec.cim.entity.db;

/**
 * A department of the company structure.
 */
public class DepartmentEntity {
    private String name;

    public String getName() {
        return name;
    }
}
