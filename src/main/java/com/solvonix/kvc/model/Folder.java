package com.solvonix.kvc.model;

/**
 * A folder created on the server in this session, shown by name.
 */
public class Folder {

    private String name;

    /**
     * The name is the folder's only identity here.
     */
    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
