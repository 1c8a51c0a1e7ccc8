/*
 * Stand-in for SOSlib's timeCourseArray (org.sbml.soslib): the time courses of one kind of
 * item (species, compartments, parameters or reaction fluxes), in model order.
 */
package org.sbml.soslib;

public class timeCourseArray {
    final timeCourse[] courses;

    timeCourseArray(timeCourse[] courses) {
        this.courses = courses;
    }

    public int getNum_val() {
        return courses.length;
    }
}
