/*
 * Stand-in code (no outside library): the simulation core shared by the SOSlib (org.sbml.soslib)
 * and COPASI (org.COPASI) stand-ins, in place of those libraries' native ODE solvers. It reads an
 * SBML file with libSBML, builds the rate equations from the reactions' kinetic laws (local and
 * global parameters, compartments, function definitions, initial assignments, assignment and
 * rate rules) and integrates them with commons-math3's Dormand-Prince 8(5,3) integrator.
 * Species are integrated as amounts and reported as concentrations (amounts for species with
 * hasOnlySubstanceUnits). Events are ignored with a warning; algebraic rules, delays and fast
 * reactions are not simulated.
 */
package org.sbml.odesim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.math3.exception.MaxCountExceededException;
import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.ode.FirstOrderDifferentialEquations;
import org.apache.commons.math3.ode.nonstiff.DormandPrince853Integrator;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLError;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.libsbml;
import org.sbml.libsbml.libsbmlConstants;

public class OdeModel implements FirstOrderDifferentialEquations {

    static {
        System.loadLibrary("sbmlj");
    }

    /** Compiled math: op is a libSBML AST type, or one of the three codes below. */
    private static final class Expr {
        int op;
        double value;
        int index;
        Expr[] kids;
    }

    private static final int CONST = -1;
    private static final int SYM = -2;
    private static final int LOCAL = -3;

    private final List<String> warnings = new ArrayList<String>();
    private final HashMap<String, Integer> index = new HashMap<String, Integer>();
    private final HashMap<String, FunctionDefinition> functions = new HashMap<String, FunctionDefinition>();

    // symbols: compartments, then species, then global parameters
    private final int nC, nS, nP, nR;
    private final String[] ids;
    private final double[] sbmlBase; // initial values read from the file (species: math value)
    private final double[] base;     // initial values used by the next run
    private final double[] val;      // values at the time being evaluated
    private final int[] spComp;
    private final boolean[] spAmount;
    private final boolean[] ruleTarget;
    private final String[] reactionIds;
    private final double[][] stoich;
    private final Expr[] kinetic;
    private final String[][] localIds;
    private final double[][] localBase;
    private final double[][] local;
    private final double[] flux;

    private final ArrayList<Integer> iaTarget = new ArrayList<Integer>();
    private final ArrayList<Expr> iaMath = new ArrayList<Expr>();
    private final ArrayList<Integer> aTarget = new ArrayList<Integer>();
    private final ArrayList<Expr> aMath = new ArrayList<Expr>();
    private boolean compartmentAssigned;

    // integration state: symbol index, amount (species driven by reactions) or value, rate rule
    private final int[] stSym;
    private final boolean[] stIsAmount;
    private final Expr[] stRate;

    /**
     * Reads and compiles the model in the given SBML file.
     * @throws OdeException when libSBML reports errors or the model uses what is not simulated
     */
    public OdeModel(String sbmlPath) {
        SBMLDocument doc = libsbml.readSBML(sbmlPath);
        StringBuffer msg = new StringBuffer();
        int firstCode = 0;
        for (long i = 0; i < doc.getNumErrors(); i++) {
            SBMLError e = doc.getError(i);
            if (e.isError() || e.isFatal()) {
                if (msg.length() == 0) {
                    firstCode = (int) e.getErrorId();
                } else {
                    msg.append("\n");
                }
                msg.append("line ").append(e.getLine()).append(": ").append(e.getMessage().trim());
            }
        }
        if (msg.length() > 0) {
            throw new OdeException(firstCode, msg.toString());
        }
        Model m = doc.getModel();
        if (m == null) {
            throw new OdeException(20201, "The document has no model.");
        }
        nC = (int) m.getNumCompartments();
        nS = (int) m.getNumSpecies();
        nP = (int) m.getNumParameters();
        nR = (int) m.getNumReactions();
        int n = nC + nS + nP;
        ids = new String[n];
        sbmlBase = new double[n];
        ruleTarget = new boolean[n];
        spComp = new int[nS];
        spAmount = new boolean[nS];
        for (int i = 0; i < nC; i++) {
            Compartment c = m.getCompartment(i);
            ids[i] = c.getId();
            sbmlBase[i] = c.isSetSize() ? c.getSize() : 1.0;
        }
        for (int i = 0; i < nS; i++) {
            ids[nC + i] = m.getSpecies(i).getId();
        }
        for (int i = 0; i < nP; i++) {
            Parameter p = m.getParameter(i);
            ids[nC + nS + i] = p.getId();
            sbmlBase[nC + nS + i] = p.isSetValue() ? p.getValue() : 0.0;
        }
        for (int i = 0; i < n; i++) {
            index.put(ids[i], Integer.valueOf(i));
        }
        for (int i = 0; i < nS; i++) {
            Species s = m.getSpecies(i);
            Integer c = index.get(s.getCompartment());
            if (c == null || c.intValue() >= nC) {
                throw new OdeException(20601, "Species '" + s.getId() + "' has no valid compartment.");
            }
            spComp[i] = c.intValue();
            spAmount[i] = s.getHasOnlySubstanceUnits();
            double size = sbmlBase[spComp[i]];
            double v = 0;
            if (s.isSetInitialAmount()) {
                v = spAmount[i] ? s.getInitialAmount() : s.getInitialAmount() / size;
            } else if (s.isSetInitialConcentration()) {
                v = spAmount[i] ? s.getInitialConcentration() * size : s.getInitialConcentration();
            }
            sbmlBase[nC + i] = v;
        }
        for (int i = 0; i < m.getNumFunctionDefinitions(); i++) {
            FunctionDefinition f = m.getFunctionDefinition(i);
            functions.put(f.getId(), f);
        }
        if (m.getNumEvents() > 0) {
            warnings.add("The model's " + m.getNumEvents() + " event(s) are ignored.");
        }

        reactionIds = new String[nR];
        stoich = new double[nS][nR];
        kinetic = new Expr[nR];
        localIds = new String[nR][];
        localBase = new double[nR][];
        local = new double[nR][];
        flux = new double[nR];
        for (int j = 0; j < nR; j++) {
            Reaction r = m.getReaction(j);
            reactionIds[j] = r.getId();
            if (r.getFast()) {
                throw new OdeException(OdeException.UNSUPPORTED, "Fast reaction '" + r.getId() + "' is not simulated.");
            }
            if (!r.isSetKineticLaw() || r.getKineticLaw().getMath() == null) {
                throw new OdeException(OdeException.UNSUPPORTED, "Reaction '" + r.getId() + "' has no kinetic law.");
            }
            KineticLaw k = r.getKineticLaw();
            boolean l3 = k.getLevel() >= 3;
            int nl = (int) (l3 ? k.getNumLocalParameters() : k.getNumParameters());
            localIds[j] = new String[nl];
            localBase[j] = new double[nl];
            HashMap<String, Integer> scope = new HashMap<String, Integer>();
            for (int i = 0; i < nl; i++) {
                Parameter p = l3 ? k.getLocalParameter(i) : k.getParameter(i);
                localIds[j][i] = p.getId();
                localBase[j][i] = p.getValue();
                scope.put(p.getId(), Integer.valueOf(i));
            }
            local[j] = localBase[j].clone();
            kinetic[j] = compile(k.getMath(), scope, null);
            for (int i = 0; i < r.getNumReactants(); i++) {
                addStoichiometry(r.getReactant(i), j, -1);
            }
            for (int i = 0; i < r.getNumProducts(); i++) {
                addStoichiometry(r.getProduct(i), j, 1);
            }
        }

        for (int i = 0; i < m.getNumInitialAssignments(); i++) {
            InitialAssignment a = m.getInitialAssignment(i);
            iaTarget.add(Integer.valueOf(symbol(a.getSymbol())));
            iaMath.add(compile(a.getMath(), null, null));
        }
        ArrayList<Integer> rateSym = new ArrayList<Integer>();
        ArrayList<Expr> rateMath = new ArrayList<Expr>();
        for (int i = 0; i < m.getNumRules(); i++) {
            Rule rule = m.getRule(i);
            if (rule.isAlgebraic()) {
                throw new OdeException(OdeException.UNSUPPORTED, "Algebraic rules are not simulated.");
            }
            int t = symbol(rule.getVariable());
            ruleTarget[t] = true;
            if (rule.isAssignment()) {
                aTarget.add(Integer.valueOf(t));
                aMath.add(compile(rule.getMath(), null, null));
                compartmentAssigned |= t < nC;
            } else {
                rateSym.add(Integer.valueOf(t));
                rateMath.add(compile(rule.getMath(), null, null));
            }
        }

        // state: rate rule targets, then the species that reactions change
        ArrayList<Integer> reactive = new ArrayList<Integer>();
        for (int i = 0; i < nS; i++) {
            Species s = m.getSpecies(i);
            if (!s.getBoundaryCondition() && !s.getConstant() && !ruleTarget[nC + i]) {
                reactive.add(Integer.valueOf(nC + i));
            }
        }
        int ns = rateSym.size() + reactive.size();
        stSym = new int[ns];
        stIsAmount = new boolean[ns];
        stRate = new Expr[ns];
        for (int k = 0; k < rateSym.size(); k++) {
            stSym[k] = rateSym.get(k).intValue();
            stRate[k] = rateMath.get(k);
        }
        for (int k = 0; k < reactive.size(); k++) {
            stSym[rateSym.size() + k] = reactive.get(k).intValue();
            stIsAmount[rateSym.size() + k] = true;
        }
        base = sbmlBase.clone();
        val = new double[n];
    }

    private void addStoichiometry(SpeciesReference ref, int reaction, int sign) {
        int s = symbol(ref.getSpecies()) - nC;
        if (s < 0 || s >= nS) {
            throw new OdeException(21111, "Reaction '" + reactionIds[reaction] + "' names an unknown species '" + ref.getSpecies() + "'.");
        }
        double st = ref.getStoichiometry();
        if (ref.isSetStoichiometryMath() && ref.getStoichiometryMath().getMath() != null) {
            // The stoichiometry math is evaluated once, while the model is read, at time 0. It
            // then stays a constant entry of stoich for every run, whereas SBML lets
            // stoichiometryMath vary during a simulation.
            st = eval(compile(ref.getStoichiometryMath().getMath(), null, null), 0, null);
        }
        stoich[s][reaction] += sign * st;
    }

    private int symbol(String id) {
        Integer i = index.get(id);
        if (i == null) {
            throw new OdeException(OdeException.UNKNOWN_SYMBOL, "Unknown symbol '" + id + "'.");
        }
        return i.intValue();
    }

    private Expr compile(ASTNode a, HashMap<String, Integer> scope, HashMap<String, Expr> args) {
        Expr e = new Expr();
        int type = a.getType();
        switch (type) {
        case libsbmlConstants.AST_INTEGER:
        case libsbmlConstants.AST_REAL:
        case libsbmlConstants.AST_REAL_E:
        case libsbmlConstants.AST_RATIONAL:
            e.op = CONST;
            e.value = a.getValue();
            return e;
        case libsbmlConstants.AST_CONSTANT_E:
            e.op = CONST;
            e.value = Math.E;
            return e;
        case libsbmlConstants.AST_CONSTANT_PI:
            e.op = CONST;
            e.value = Math.PI;
            return e;
        case libsbmlConstants.AST_CONSTANT_TRUE:
            e.op = CONST;
            e.value = 1;
            return e;
        case libsbmlConstants.AST_CONSTANT_FALSE:
            e.op = CONST;
            e.value = 0;
            return e;
        case libsbmlConstants.AST_NAME_AVOGADRO:
            e.op = CONST;
            e.value = 6.02214179e23;
            return e;
        case libsbmlConstants.AST_NAME: {
            String name = a.getName();
            if (args != null && args.containsKey(name)) {
                return args.get(name);
            }
            if (scope != null && scope.containsKey(name)) {
                e.op = LOCAL;
                e.index = scope.get(name).intValue();
                return e;
            }
            e.op = SYM;
            e.index = symbol(name);
            return e;
        }
        case libsbmlConstants.AST_FUNCTION: {
            FunctionDefinition f = functions.get(a.getName());
            if (f == null || f.getBody() == null) {
                throw new OdeException(OdeException.UNKNOWN_SYMBOL, "Unknown function '" + a.getName() + "'.");
            }
            HashMap<String, Expr> fargs = new HashMap<String, Expr>();
            for (int i = 0; i < f.getNumArguments() && i < a.getNumChildren(); i++) {
                fargs.put(f.getArgument(i).getName(), compile(a.getChild(i), scope, args));
            }
            return compile(f.getBody(), null, fargs);
        }
        case libsbmlConstants.AST_FUNCTION_DELAY:
        case libsbmlConstants.AST_LAMBDA:
        case libsbmlConstants.AST_FUNCTION_RATE_OF:
        case libsbmlConstants.AST_CSYMBOL_FUNCTION:
            throw new OdeException(OdeException.UNSUPPORTED, "The math '" + libsbml.formulaToString(a) + "' is not simulated.");
        default:
            e.op = type;
            e.kids = new Expr[(int) a.getNumChildren()];
            for (int i = 0; i < e.kids.length; i++) {
                e.kids[i] = compile(a.getChild(i), scope, args);
            }
            // operators that eval does not know are reported when the model is read
            if (type != libsbmlConstants.AST_NAME_TIME) {
                checkOperator(a, type);
            }
            return e;
        }
    }

    private static void checkOperator(ASTNode a, int type) {
        if ((type >= libsbmlConstants.AST_FUNCTION_ABS && type <= libsbmlConstants.AST_FUNCTION_TANH)
                || (type >= libsbmlConstants.AST_LOGICAL_AND && type <= libsbmlConstants.AST_RELATIONAL_NEQ)
                || type == libsbmlConstants.AST_PLUS || type == libsbmlConstants.AST_MINUS
                || type == libsbmlConstants.AST_TIMES || type == libsbmlConstants.AST_DIVIDE
                || type == libsbmlConstants.AST_POWER || type == libsbmlConstants.AST_FUNCTION_MAX
                || type == libsbmlConstants.AST_FUNCTION_MIN || type == libsbmlConstants.AST_FUNCTION_QUOTIENT
                || type == libsbmlConstants.AST_FUNCTION_REM) {
            return;
        }
        throw new OdeException(OdeException.UNSUPPORTED, "The math '" + libsbml.formulaToString(a) + "' is not simulated.");
    }

    private double eval(Expr e, double t, double[] loc) {
        Expr[] k = e.kids;
        switch (e.op) {
        case CONST:
            return e.value;
        case SYM:
            return val[e.index];
        case LOCAL:
            return loc[e.index];
        case libsbmlConstants.AST_NAME_TIME:
            return t;
        case libsbmlConstants.AST_PLUS: {
            double s = 0;
            for (int i = 0; i < k.length; i++) {
                s += eval(k[i], t, loc);
            }
            return s;
        }
        case libsbmlConstants.AST_MINUS:
            return k.length == 1 ? -eval(k[0], t, loc) : eval(k[0], t, loc) - eval(k[1], t, loc);
        case libsbmlConstants.AST_TIMES: {
            double p = 1;
            for (int i = 0; i < k.length; i++) {
                p *= eval(k[i], t, loc);
            }
            return p;
        }
        case libsbmlConstants.AST_DIVIDE:
            return eval(k[0], t, loc) / eval(k[1], t, loc);
        case libsbmlConstants.AST_POWER:
        case libsbmlConstants.AST_FUNCTION_POWER:
            return Math.pow(eval(k[0], t, loc), eval(k[1], t, loc));
        case libsbmlConstants.AST_FUNCTION_ROOT:
            return k.length == 1 ? Math.sqrt(eval(k[0], t, loc))
                    : Math.pow(eval(k[1], t, loc), 1.0 / eval(k[0], t, loc));
        case libsbmlConstants.AST_FUNCTION_LOG:
            return k.length == 1 ? Math.log10(eval(k[0], t, loc))
                    : Math.log(eval(k[1], t, loc)) / Math.log(eval(k[0], t, loc));
        case libsbmlConstants.AST_FUNCTION_PIECEWISE: {
            int i = 0;
            for (; i + 1 < k.length; i += 2) {
                if (eval(k[i + 1], t, loc) != 0) {
                    return eval(k[i], t, loc);
                }
            }
            return i < k.length ? eval(k[i], t, loc) : Double.NaN;
        }
        case libsbmlConstants.AST_LOGICAL_AND:
            for (int i = 0; i < k.length; i++) {
                if (eval(k[i], t, loc) == 0) {
                    return 0;
                }
            }
            return 1;
        case libsbmlConstants.AST_LOGICAL_OR:
            for (int i = 0; i < k.length; i++) {
                if (eval(k[i], t, loc) != 0) {
                    return 1;
                }
            }
            return 0;
        case libsbmlConstants.AST_LOGICAL_XOR: {
            int c = 0;
            for (int i = 0; i < k.length; i++) {
                c += eval(k[i], t, loc) != 0 ? 1 : 0;
            }
            return c % 2;
        }
        case libsbmlConstants.AST_LOGICAL_NOT:
            return eval(k[0], t, loc) == 0 ? 1 : 0;
        case libsbmlConstants.AST_RELATIONAL_EQ:
        case libsbmlConstants.AST_RELATIONAL_NEQ:
        case libsbmlConstants.AST_RELATIONAL_GEQ:
        case libsbmlConstants.AST_RELATIONAL_GT:
        case libsbmlConstants.AST_RELATIONAL_LEQ:
        case libsbmlConstants.AST_RELATIONAL_LT:
            for (int i = 0; i + 1 < k.length; i++) {
                if (!compare(e.op, eval(k[i], t, loc), eval(k[i + 1], t, loc))) {
                    return 0;
                }
            }
            return 1;
        case libsbmlConstants.AST_FUNCTION_MAX:
        case libsbmlConstants.AST_FUNCTION_MIN: {
            double r = eval(k[0], t, loc);
            for (int i = 1; i < k.length; i++) {
                double v = eval(k[i], t, loc);
                r = e.op == libsbmlConstants.AST_FUNCTION_MAX ? Math.max(r, v) : Math.min(r, v);
            }
            return r;
        }
        case libsbmlConstants.AST_FUNCTION_QUOTIENT:
            return Math.floor(eval(k[0], t, loc) / eval(k[1], t, loc));
        case libsbmlConstants.AST_FUNCTION_REM:
            return eval(k[0], t, loc) % eval(k[1], t, loc);
        default:
            return function(e.op, eval(k[0], t, loc));
        }
    }

    private static boolean compare(int op, double a, double b) {
        switch (op) {
        case libsbmlConstants.AST_RELATIONAL_EQ:
            return a == b;
        case libsbmlConstants.AST_RELATIONAL_NEQ:
            return a != b;
        case libsbmlConstants.AST_RELATIONAL_GEQ:
            return a >= b;
        case libsbmlConstants.AST_RELATIONAL_GT:
            return a > b;
        case libsbmlConstants.AST_RELATIONAL_LEQ:
            return a <= b;
        default:
            return a < b;
        }
    }

    private static double function(int op, double x) {
        switch (op) {
        case libsbmlConstants.AST_FUNCTION_EXP: return Math.exp(x);
        case libsbmlConstants.AST_FUNCTION_LN: return Math.log(x);
        case libsbmlConstants.AST_FUNCTION_ABS: return Math.abs(x);
        case libsbmlConstants.AST_FUNCTION_FLOOR: return Math.floor(x);
        case libsbmlConstants.AST_FUNCTION_CEILING: return Math.ceil(x);
        case libsbmlConstants.AST_FUNCTION_FACTORIAL: {
            double f = 1;
            for (int i = 2; i <= x; i++) {
                f *= i;
            }
            return f;
        }
        case libsbmlConstants.AST_FUNCTION_SIN: return Math.sin(x);
        case libsbmlConstants.AST_FUNCTION_COS: return Math.cos(x);
        case libsbmlConstants.AST_FUNCTION_TAN: return Math.tan(x);
        case libsbmlConstants.AST_FUNCTION_SEC: return 1 / Math.cos(x);
        case libsbmlConstants.AST_FUNCTION_CSC: return 1 / Math.sin(x);
        case libsbmlConstants.AST_FUNCTION_COT: return 1 / Math.tan(x);
        case libsbmlConstants.AST_FUNCTION_SINH: return Math.sinh(x);
        case libsbmlConstants.AST_FUNCTION_COSH: return Math.cosh(x);
        case libsbmlConstants.AST_FUNCTION_TANH: return Math.tanh(x);
        case libsbmlConstants.AST_FUNCTION_SECH: return 1 / Math.cosh(x);
        case libsbmlConstants.AST_FUNCTION_CSCH: return 1 / Math.sinh(x);
        case libsbmlConstants.AST_FUNCTION_COTH: return 1 / Math.tanh(x);
        case libsbmlConstants.AST_FUNCTION_ARCSIN: return Math.asin(x);
        case libsbmlConstants.AST_FUNCTION_ARCCOS: return Math.acos(x);
        case libsbmlConstants.AST_FUNCTION_ARCTAN: return Math.atan(x);
        case libsbmlConstants.AST_FUNCTION_ARCSEC: return Math.acos(1 / x);
        case libsbmlConstants.AST_FUNCTION_ARCCSC: return Math.asin(1 / x);
        case libsbmlConstants.AST_FUNCTION_ARCCOT: return Math.atan(1 / x);
        case libsbmlConstants.AST_FUNCTION_ARCSINH: return Math.log(x + Math.sqrt(x * x + 1));
        case libsbmlConstants.AST_FUNCTION_ARCCOSH: return Math.log(x + Math.sqrt(x * x - 1));
        case libsbmlConstants.AST_FUNCTION_ARCTANH: return 0.5 * Math.log((1 + x) / (1 - x));
        case libsbmlConstants.AST_FUNCTION_ARCSECH: return Math.log((1 + Math.sqrt(1 - x * x)) / x);
        case libsbmlConstants.AST_FUNCTION_ARCCSCH: return Math.log(1 / x + Math.sqrt(1 / (x * x) + 1));
        case libsbmlConstants.AST_FUNCTION_ARCCOTH: return 0.5 * Math.log((x + 1) / (x - 1));
        default:
            throw new OdeException(OdeException.UNSUPPORTED, "Unsupported math operator " + op + ".");
        }
    }

    /** Sets val from the integration state y at time t, then applies the assignment rules. */
    private void load(double t, double[] y) {
        for (int k = 0; k < stSym.length; k++) {
            if (!stIsAmount[k]) {
                val[stSym[k]] = y[k];
            }
        }
        loadSpecies(y);
        assign(t);
        if (compartmentAssigned) {
            loadSpecies(y);
            assign(t);
        }
    }

    private void loadSpecies(double[] y) {
        for (int k = 0; k < stSym.length; k++) {
            if (stIsAmount[k]) {
                int s = stSym[k] - nC;
                val[stSym[k]] = spAmount[s] ? y[k] : y[k] / val[spComp[s]];
            }
        }
    }

    private void assign(double t) {
        // Assignment rules run in the order the model lists them, and each runs once per pass.
        // SBML makes rule order irrelevant, but here a rule that reads the target of a later rule
        // gets that target's value from before this pass, which is the base value at time 0. load
        // runs a second pass only when a compartment is assigned.
        for (int i = 0; i < aTarget.size(); i++) {
            val[aTarget.get(i).intValue()] = eval(aMath.get(i), t, null);
        }
    }

    public int getDimension() {
        return stSym.length;
    }

    public void computeDerivatives(double t, double[] y, double[] yDot) {
        load(t, y);
        rates(t);
        for (int k = 0; k < stSym.length; k++) {
            double d = 0;
            if (stIsAmount[k]) {
                double[] row = stoich[stSym[k] - nC];
                for (int j = 0; j < nR; j++) {
                    d += row[j] * flux[j];
                }
            } else {
                d = eval(stRate[k], t, null);
            }
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new OdeException(OdeException.RHS_FAILURE, "The rate of '" + ids[stSym[k]] + "' is not finite at t = " + t + ".");
            }
            yDot[k] = d;
        }
    }

    private void rates(double t) {
        for (int j = 0; j < nR; j++) {
            flux[j] = eval(kinetic[j], t, local[j]);
        }
    }

    /**
     * Integrates from 0 to endTime and records printSteps + 1 evenly spaced time points.
     * maxSteps bounds the integrator steps between two output points, as CVODE's mxstep does.
     */
    public OdeResult simulate(double endTime, int printSteps, double relTol, double absTol, int maxSteps) {
        if (printSteps < 1 || !(endTime >= 0)) {
            throw new OdeException(OdeException.BAD_INPUT, "Cannot simulate to time " + endTime + " with " + printSteps + " steps.");
        }
        double[] time = new double[printSteps + 1];
        for (int i = 0; i <= printSteps; i++) {
            time[i] = endTime * i / printSteps;
        }
        OdeResult res = new OdeResult(time, getSpeciesIds(), getCompartmentIds(), getParameterIds(), reactionIds);

        System.arraycopy(base, 0, val, 0, val.length);
        // Initial assignments are evaluated once each, in the order the model lists them. SBML
        // defines the result independently of that order, but here an assignment that reads a
        // symbol set by a later one sees the earlier value of that symbol.
        for (int i = 0; i < iaTarget.size(); i++) {
            val[iaTarget.get(i).intValue()] = eval(iaMath.get(i), 0, null);
        }
        assign(0);
        double[] y = new double[stSym.length];
        for (int k = 0; k < y.length; k++) {
            int s = stSym[k] - nC;
            y[k] = stIsAmount[k] && !spAmount[s] ? val[stSym[k]] * val[spComp[s]] : val[stSym[k]];
        }
        DormandPrince853Integrator integrator = new DormandPrince853Integrator(0.0,
                endTime > 0 ? endTime : 1.0, absTol, relTol);
        // Unlike CVODE's mxstep, which counts integrator steps, this cap counts calls to
        // computeDerivatives in each integrate call. commons-math3 resets that count when
        // integrate starts, so maxSteps = 500 allows 6500 calls between two output times, and
        // going past it raises MaxCountExceededException.
        integrator.setMaxEvaluations(Math.max(1, maxSteps) * 13);
        for (int i = 0; i <= printSteps; i++) {
            if (i > 0 && y.length > 0 && time[i] > time[i - 1]) {
                try {
                    integrator.integrate(this, time[i - 1], y, time[i], y);
                } catch (MaxCountExceededException e) {
                    throw new OdeException(OdeException.TOO_MUCH_WORK, "At t = " + time[i - 1]
                            + ", mxstep = " + maxSteps + " steps taken before reaching tout = " + time[i] + ".");
                } catch (MathIllegalArgumentException e) {
                    throw new OdeException(OdeException.ERR_FAILURE, "At t = " + time[i - 1] + ": " + e.getMessage());
                } catch (MathIllegalStateException e) {
                    throw new OdeException(OdeException.ERR_FAILURE, "At t = " + time[i - 1] + ": " + e.getMessage());
                }
            }
            load(time[i], y);
            rates(time[i]);
            System.arraycopy(val, nC, res.species[i], 0, nS);
            System.arraycopy(val, 0, res.compartments[i], 0, nC);
            System.arraycopy(val, nC + nS, res.parameters[i], 0, nP);
            System.arraycopy(flux, 0, res.fluxes[i], 0, nR);
        }
        return res;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public String[] getSpeciesIds() {
        return copy(nC, nS);
    }

    public String[] getCompartmentIds() {
        return copy(0, nC);
    }

    public String[] getParameterIds() {
        return copy(nC + nS, nP);
    }

    public String[] getReactionIds() {
        return reactionIds.clone();
    }

    private String[] copy(int from, int length) {
        String[] s = new String[length];
        System.arraycopy(ids, from, s, 0, length);
        return s;
    }

    /** True when no rule changes the symbol, so it keeps its initial value. */
    public boolean isFixed(String id) {
        return !ruleTarget[symbol(id)];
    }

    public String[] getLocalParameterIds(int reaction) {
        return localIds[reaction].clone();
    }

    public double getLocalParameter(int reaction, int k) {
        return local[reaction][k];
    }

    public void setLocalParameter(int reaction, int k, double value) {
        local[reaction][k] = value;
    }

    public double getInitialConcentration(int species) {
        double v = base[nC + species];
        return spAmount[species] ? v / base[spComp[species]] : v;
    }

    public void setInitialConcentration(int species, double c) {
        base[nC + species] = spAmount[species] ? c * base[spComp[species]] : c;
    }

    /**
     * Sets the initial value of a compartment, species or global parameter (reactionId null or
     * empty), or the value of a local parameter of the given reaction.
     * @return false when there is no such item
     */
    public boolean setInitialValue(String reactionId, String id, double value) {
        if (reactionId == null || reactionId.length() == 0) {
            Integer i = index.get(id);
            if (i == null) {
                return false;
            }
            base[i.intValue()] = value;
            return true;
        }
        for (int j = 0; j < nR; j++) {
            if (reactionIds[j].equals(reactionId)) {
                for (int k = 0; k < localIds[j].length; k++) {
                    if (localIds[j][k].equals(id)) {
                        local[j][k] = value;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Restores the initial and local parameter values read from the file. */
    public void resetInitialValues() {
        System.arraycopy(sbmlBase, 0, base, 0, base.length);
        for (int j = 0; j < nR; j++) {
            System.arraycopy(localBase[j], 0, local[j], 0, local[j].length);
        }
    }
}
