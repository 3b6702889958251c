package kw.gov.mof.mofservices.Nodes;

import java.io.Serializable;

/**
 * Serializable pair of legal-base title and ID held in BudgetExecutionItem.ItemsLegal; the
 * constructor takes the title first, then the ID.
 */
public class BudgetExecutionItemLegal implements Serializable {
    public String LegalBaseClassificationTitle;
    public String LegalBaseClassificationID;
    public BudgetExecutionItemLegal(String LegalBaseClassificationTitle, String LegalBaseClassificationID){
        this.LegalBaseClassificationID=LegalBaseClassificationID;
        this.LegalBaseClassificationTitle=LegalBaseClassificationTitle;
    }
}
