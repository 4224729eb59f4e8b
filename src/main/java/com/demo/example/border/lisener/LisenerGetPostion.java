/*
 * Callback interface through which an implementer receives one int position.
 */
package com.demo.example.border.lisener;

public interface LisenerGetPostion {
    public void getPosition(int i);
}
