/*
 * Stand-in for COPASI's org.COPASI.gui.TrajectoryTaskWidget: a plain panel that shows the time
 * course task's settings of the model loaded with loadModel (duration, intervals, interval size,
 * method and its tolerances), lets the user change them and, with the Run button, runs the task
 * and tells the TaskRunEventListeners.
 */
package org.COPASI.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.COPASI.CCopasiDataModel;
import org.COPASI.CCopasiMessage;
import org.COPASI.CCopasiMethod;
import org.COPASI.CCopasiProblem;
import org.COPASI.CCopasiTask;

public class TrajectoryTaskWidget extends JPanel implements ActionListener {
    private static final int TIME_COURSE = 1;

    private final JTextField duration = new JTextField(10);
    private final JTextField intervals = new JTextField(10);
    private final JTextField intervalSize = new JTextField(10);
    private final JTextField relTol = new JTextField(10);
    private final JTextField absTol = new JTextField(10);
    private final JTextField maxSteps = new JTextField(10);
    private final JLabel method = new JLabel();
    private final JButton run = new JButton("Run");
    private final Vector<TaskRunEventListener> listeners = new Vector<TaskRunEventListener>();
    private CCopasiTask task = null;

    /** @param withRunButton whether the panel shows the Run button */
    public TrajectoryTaskWidget(boolean withRunButton) {
        super(new BorderLayout());
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 3));
        fields.setBorder(BorderFactory.createTitledBorder("Time Course"));
        addRow(fields, "Duration", duration);
        addRow(fields, "Intervals", intervals);
        addRow(fields, "Interval Size", intervalSize);
        intervalSize.setEditable(false);
        fields.add(new JLabel("Method"));
        fields.add(method);
        addRow(fields, "Relative Tolerance", relTol);
        addRow(fields, "Absolute Tolerance", absTol);
        addRow(fields, "Max Internal Steps", maxSteps);
        add(fields, BorderLayout.CENTER);
        run.addActionListener(this);
        run.setEnabled(false);
        if (withRunButton) {
            JPanel buttons = new JPanel();
            buttons.add(run);
            add(buttons, BorderLayout.SOUTH);
        }
    }

    private static void addRow(JPanel panel, String label, JTextField field) {
        panel.add(new JLabel(label));
        panel.add(field);
    }

    public void addTaskRunEventListener(TaskRunEventListener listener) {
        listeners.add(listener);
    }

    /** Imports the SBML file into the global data model and shows its time course settings. */
    public void loadModel(String fileName) {
        CCopasiMessage.clearDeque();
        CCopasiDataModel dataModel = CCopasiDataModel.getGlobal();
        task = null;
        if (dataModel.importSBML(fileName)) {
            for (long i = 0; task == null && i < dataModel.getTaskList().size(); i++) {
                if (dataModel.getTask(i).getType() == TIME_COURSE) {
                    task = dataModel.getTask(i);
                }
            }
        }
        run.setEnabled(task != null);
        if (task == null) {
            JOptionPane.showMessageDialog(this, "The model could not be loaded: " + fileName, "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        CCopasiProblem p = task.getProblem();
        CCopasiMethod m = task.getMethod();
        duration.setText(String.valueOf(p.getParameter("Duration").getDblValue()));
        intervals.setText(String.valueOf(p.getParameter("StepNumber").getUIntValue()));
        intervalSize.setText(String.valueOf(p.getParameter("StepSize").getDblValue()));
        method.setText(CCopasiMethod.getSubTypeName(m.getSubType()));
        relTol.setText(String.valueOf(m.getParameter("Relative Tolerance").getDblValue()));
        absTol.setText(String.valueOf(m.getParameter("Absolute Tolerance").getDblValue()));
        maxSteps.setText(String.valueOf(m.getParameter("Max Internal Steps").getUIntValue()));
    }

    /** Run: takes the settings from the fields, runs the task and tells the listeners. */
    public void actionPerformed(ActionEvent e) {
        CCopasiProblem p = task.getProblem();
        CCopasiMethod m = task.getMethod();
        try {
            double d = Double.parseDouble(duration.getText().trim());
            long n = Long.parseLong(intervals.getText().trim());
            p.getParameter("Duration").setDblValue(d);
            p.getParameter("StepNumber").setUIntValue(n);
            p.getParameter("StepSize").setDblValue(d / n);
            intervalSize.setText(String.valueOf(d / n));
            m.getParameter("Relative Tolerance").setDblValue(Double.parseDouble(relTol.getText().trim()));
            m.getParameter("Absolute Tolerance").setDblValue(Double.parseDouble(absTol.getText().trim()));
            m.getParameter("Max Internal Steps").setUIntValue(Long.parseLong(maxSteps.getText().trim()));
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Not a number: " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            task.process(true);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Simulation Failed: \n" + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        TaskRunEvent event = new TaskRunEvent(task);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).taskRun(event);
        }
    }
}
