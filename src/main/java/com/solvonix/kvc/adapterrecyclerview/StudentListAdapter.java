/*
 * Lists StudentsHelper rows with a serial number, name, roll number and a check box, and shades
 * every other row grey. Checking or unchecking a box writes the selected flag on that student and
 * passes updatedList to AddEventActivity.updatedStudentList. updateList replaces only studentList,
 * the list being shown, while updatedList keeps the list given to the constructor.
 */
package com.solvonix.kvc.adapterrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.filterstudenthelper.StudentsHelper;
import com.solvonix.kvc.view.addeventandactivitiy.AddEventActivity;

import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> {
    private List<StudentsHelper> studentList;
    /**
     * Set once in the constructor to the same list as studentList. updateList never changes it, so
     * it is the list reported on every check change.
     */
    private List<StudentsHelper> updatedList;
    private Context context;
    private FragmentActivity Activity;

    /**
     * Leaves both lists null, so updateList must be called before the adapter is asked for its
     * item count.
     */
    public StudentListAdapter() {
    }

    public StudentListAdapter(List<StudentsHelper> studentList, Context context, FragmentActivity activity) {
        this.studentList = studentList;
        this.context = context;
        this.Activity = activity;
        this.updatedList = studentList;
    }

    public void updateList(List<StudentsHelper> filterst) {
        studentList = filterst;
        notifyDataSetChanged();
    }


    @Override
    public StudentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_list_row, parent, false);
        StudentListAdapter.ViewHolder vh = new StudentListAdapter.ViewHolder(v);
        // Holders are never recycled, so each row starts from the layout's defaults. The code
        // below therefore only sets the grey background and the checked state and never resets
        // them.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(final StudentListAdapter.ViewHolder holder, final int position) {
        // The serial number counts from 1, so position 0 shows "1".
        holder.sn.setText("" + (position + 1));

        StudentsHelper studentFilterH = studentList.get(position);

        holder.student_name.setText(studentFilterH.getName());
        holder.student_roll_no.setText(studentFilterH.getRollNo());

        // p is the row number counting from 1. Odd rows 1, 3, 5 (positions 0, 2, 4) get #E0E0E0,
        // and even rows keep the layout's background.
        int p = position + 1;
        if (p % 2 != 0) {
            holder.row.setBackgroundColor(Color.parseColor("#E0E0E0"));
        }

        // Restores a saved selection before the listener below is attached, so restoring it does
        // not set off the change callback.
        if (studentFilterH.isSelected())
            holder.selected_student.setChecked(true);

        holder.selected_student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AddEventActivity act1 = new AddEventActivity();

                // b is the new checked state. Both branches store it on the student and then
                // report the constructor's full list.
                if (b) {
                    // Indexed into studentList, the list shown, so after a filter the position
                    // still points at the student of this row.
                    studentList.get(position).setSelected(true);
                    act1.updatedStudentList(updatedList);
                } else {
                    studentList.get(position).setSelected(false);
                    act1.updatedStudentList(updatedList);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView sn, student_name, student_roll_no;
        public CheckBox selected_student;
        public RelativeLayout row;

        public ViewHolder(View itemView) {
            super(itemView);
            this.sn = (TextView) itemView.findViewById(R.id.sn);
            this.student_name = (TextView) itemView.findViewById(R.id.student_name);
            this.student_roll_no = (TextView) itemView.findViewById(R.id.student_roll_no);
            this.row = (RelativeLayout) itemView.findViewById(R.id.row);
            this.selected_student = (CheckBox) itemView.findViewById(R.id.selected_student);

        }
    }

}
