%{
#include <stdio.h>
int yylex(void);
%}

%union {
  int num;
}

%token <num> NUM 257
%token ID
%left '+' '-'
%left '*' '/'
%right POW
%nonassoc UMINUS
%type <num> expr
%start input

%%

input : /* empty */
      | input line
      ;

line : expr ';'         { printf("%d\n", $1); }
     ;

expr : expr '+' expr    { $$ = $1 + $3; }
     | expr '-' expr    { $$ = $1 - $3; }
     | expr '*' expr    { $$ = $1 * $3; }
     | expr '/' expr    { $$ = $1 / $3; }
     | expr POW expr
     | '-' expr %prec UMINUS { $$ = -$2; }
     | '(' expr ')'     { $$ = $2; }
     | NUM
     | ID
     ;

%%

int main(void) { return yyparse(); }
