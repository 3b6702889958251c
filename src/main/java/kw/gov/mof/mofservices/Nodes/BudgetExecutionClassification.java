package kw.gov.mof.mofservices.Nodes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable tree node holding its own ID, its name and its parent's ID, plus a Children list
 * that the constructor always creates empty, so callers can add subnodes without a null check.
 */
public class BudgetExecutionClassification implements Serializable {
    public String RuleClassificationID;
    public String RuleClassificationName;
    public String RuleClassificationParentID;
    public ArrayList<BudgetExecutionClassification> Children;

    public BudgetExecutionClassification(String RuleClassificationID, String RuleClassificationName, String RuleClassificationParentID){
        this.RuleClassificationID=RuleClassificationID;
        this.RuleClassificationName=RuleClassificationName;
        this.RuleClassificationParentID = RuleClassificationParentID;
        this.Children = new ArrayList<>();

    }
}
