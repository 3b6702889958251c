package kw.gov.mof.mofservices.Nodes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable item with a rule number, a description and an ItemsLegal list of
 * BudgetExecutionItemLegal entries that the constructor creates empty.
 */
public class BudgetExecutionItem implements Serializable {
    public String RuleNumber;
    public String RuleStatementDESC;
    public ArrayList<BudgetExecutionItemLegal> ItemsLegal;

    public BudgetExecutionItem(String RuleNumber, String RuleStatementDESC){
        this.RuleNumber=RuleNumber;
        this.RuleStatementDESC=RuleStatementDESC;
        ItemsLegal = new ArrayList<>();

    }
}
